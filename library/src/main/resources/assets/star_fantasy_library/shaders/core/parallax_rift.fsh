#version 150
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float RiftTime,DepthScale,RiftAlpha;
uniform vec2 SeedOffset;
in vec2 t;
in vec4 c;
out vec4 fragColor;
// The rift's opening: four layers of the abyss, each deeper one smaller (by DepthScale) and drifting slower.
void main(){
    vec3 color=vec3(0.0);
    for(int i=0;i<4;i++){
        float depth=1.0+float(i)*DepthScale;
        vec2 uv=(t-0.5)/depth+0.5+SeedOffset+vec2(0.03,0.02)*RiftTime/depth;
        color+=texture(Sampler0,uv).rgb*vec3(0.5,0.3,0.9)/depth;
    }
    fragColor=vec4(color*0.5,RiftAlpha)*c*ColorModulator;
}
