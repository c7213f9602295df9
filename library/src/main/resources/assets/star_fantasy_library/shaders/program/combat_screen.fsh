#version 150
uniform sampler2D DiffuseSampler,LuminanceSampler;
uniform float Chromatic,Monochrome,Impact,ImpactAlgorithm,Invert,Fracture,PatternSeed;
in vec2 t;
out vec4 fragColor;
vec2 hash(vec2 p){return fract(sin(vec2(dot(p,vec2(127.1,311.7)),dot(p,vec2(269.5,183.3)))+PatternSeed*61.3)*43758.5453);}
void main(){
    // Fracture: the screen breaks into cells around seeded points; each cell slides a little, the cracks are dark.
    vec2 cell=floor(t*5.0),nearest=cell;
    float d1=9.0,d2=9.0;
    for(int x=-1;x<=1;x++)for(int y=-1;y<=1;y++){
        vec2 c=cell+vec2(x,y);
        float d=length(t*5.0-c-hash(c));
        if(d<d1){d2=d1;d1=d;nearest=c;}else if(d<d2){d2=d;}
    }
    vec2 uv=t+(hash(nearest+7.0)-0.5)*0.04*Fracture;
    // Chromatic: red and blue read apart, further towards the edges.
    vec2 split=(uv-0.5)*0.04*Chromatic;
    vec3 color=vec3(texture(DiffuseSampler,uv+split).r,texture(DiffuseSampler,uv).g,texture(DiffuseSampler,uv-split).b);
    color*=mix(1.0,smoothstep(0.0,0.06,d2-d1),Fracture);
    float grey=dot(color,vec3(0.299,0.587,0.114));
    color=mix(color,vec3(grey),Monochrome);
    // Impact: a black and white frame; highlight (0) keeps what is bright, luminance (1) what is brighter than the scene.
    float threshold=mix(0.6,texture(LuminanceSampler,vec2(0.5)).r,ImpactAlgorithm);
    color=mix(color,vec3(step(threshold,grey)),Impact);
    color=mix(color,1.0-color,Invert);
    fragColor=vec4(color,1.0);
}
