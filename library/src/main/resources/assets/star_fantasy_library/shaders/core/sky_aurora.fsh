#version 150
uniform vec4 ColorModulator;
uniform float SkyTime,GameTime,Alpha;
in vec3 direction;
out vec4 fragColor;
float hash(vec3 p){return fract(sin(dot(p,vec3(12.9898,78.233,37.719)))*43758.5453);}
// Points: a few cells of the sky hold a star that twinkles with GameTime.
float stars(vec3 d,float density){vec3 cell=floor(d*90.0);float h=hash(cell);return step(1.0-density,h)*(0.6+0.4*sin(GameTime*0.2+h*40.0));}
// Aurora: a night sky with stars and a green-cyan curtain waving across it with SkyTime.
void main(){
    vec3 d=normalize(direction);
    vec3 color=mix(vec3(0.02,0.05,0.1),vec3(0.0,0.01,0.04),clamp(d.y,0.0,1.0))+vec3(0.8)*stars(d,0.01);
    float band=exp(-abs(d.y-0.45-0.1*sin(d.x*4.0+d.z*3.0+SkyTime*0.05))*12.0);
    color+=mix(vec3(0.1,0.9,0.5),vec3(0.2,0.6,1.0),0.5+0.5*sin(d.x*6.0+SkyTime*0.03))*band;
    fragColor=vec4(color,Alpha)*ColorModulator;
}
