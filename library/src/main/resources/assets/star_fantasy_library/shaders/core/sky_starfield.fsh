#version 150
uniform vec4 ColorModulator;
uniform float SkyTime,GameTime,Alpha;
in vec3 direction;
out vec4 fragColor;
float hash(vec3 p){return fract(sin(dot(p,vec3(12.9898,78.233,37.719)))*43758.5453);}
// Points: a few cells of the sky hold a star that twinkles with GameTime.
float stars(vec3 d,float density){vec3 cell=floor(d*90.0);float h=hash(cell);return step(1.0-density,h)*(0.6+0.4*sin(GameTime*0.2+h*40.0));}
// Starfield: black space full of stars, a milky band across it turning slowly with SkyTime.
void main(){
    vec3 d=normalize(direction);
    float turn=SkyTime*0.001;
    vec3 band=vec3(cos(turn),0.4,sin(turn));
    vec3 color=vec3(0.01,0.01,0.03)+vec3(1.0)*stars(d,0.03)+vec3(0.25,0.22,0.35)*exp(-abs(dot(d,normalize(band)))*8.0);
    fragColor=vec4(color,Alpha)*ColorModulator;
}
