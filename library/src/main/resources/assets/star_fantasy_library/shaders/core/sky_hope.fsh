#version 150
uniform vec4 ColorModulator;
uniform float SkyTime,GameTime,Alpha;
in vec3 direction;
out vec4 fragColor;
float hash(vec3 p){return fract(sin(dot(p,vec3(12.9898,78.233,37.719)))*43758.5453);}
// Points: a few cells of the sky hold a star that twinkles with GameTime.
float stars(vec3 d,float density){vec3 cell=floor(d*90.0);float h=hash(cell);return step(1.0-density,h)*(0.6+0.4*sin(GameTime*0.2+h*40.0));}
// Hope: a warm golden dawn with a bright band of light rising and a few bright points.
void main(){
    vec3 d=normalize(direction);
    vec3 color=mix(vec3(1.0,0.75,0.4),vec3(0.95,0.85,0.6),clamp(d.y,0.0,1.0));
    color+=vec3(1.0,0.9,0.6)*0.5*exp(-abs(d.y-0.2-0.1*sin(SkyTime*0.02))*8.0)+vec3(1.0)*stars(d,0.004);
    fragColor=vec4(color,Alpha)*ColorModulator;
}
