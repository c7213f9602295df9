#version 150
uniform sampler2D DiffuseSampler;
out vec4 fragColor;
void main(){
    // The scene's mean luminance, from an 8x8 grid of samples.
    float sum=0.0;
    for(int x=0;x<8;x++)for(int y=0;y<8;y++)sum+=dot(texture(DiffuseSampler,(vec2(x,y)+0.5)/8.0).rgb,vec3(0.299,0.587,0.114));
    fragColor=vec4(vec3(sum/64.0),1.0);
}
