#version 150
uniform vec4 ColorModulator;
uniform float SkyTime,GameTime,Alpha;
in vec3 direction;
out vec4 fragColor;
float hash(vec3 p){return fract(sin(dot(p,vec3(12.9898,78.233,37.719)))*43758.5453);}
// Points: a few cells of the sky hold a star that twinkles with GameTime.
float stars(vec3 d,float density){vec3 cell=floor(d*90.0);float h=hash(cell);return step(1.0-density,h)*(0.6+0.4*sin(GameTime*0.2+h*40.0));}
// Blood moon: a dark red night, a crimson haze low over the horizon swelling with SkyTime, dim red stars.
void main(){
    vec3 d=normalize(direction);
    vec3 color=mix(vec3(0.35,0.03,0.02),vec3(0.08,0.0,0.01),clamp(d.y,0.0,1.0))+vec3(0.6,0.2,0.2)*stars(d,0.006);
    color+=vec3(0.5,0.05,0.02)*exp(-abs(d.y)*6.0)*(0.8+0.2*sin(SkyTime*0.05));
    fragColor=vec4(color,Alpha)*ColorModulator;
}
