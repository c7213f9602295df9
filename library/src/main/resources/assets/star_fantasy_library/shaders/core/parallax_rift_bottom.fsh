#version 150
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float RiftTime,RiftAlpha,RiftSize,WorldDepth;
uniform vec2 SeedOffset;
in vec2 t;
in vec4 c;
out vec4 fragColor;
// The rift's floor: the abyss turning slowly about the centre, darker the deeper the rift is for its size.
void main(){
    float angle=RiftTime*0.2;
    vec2 uv=mat2(cos(angle),sin(angle),-sin(angle),cos(angle))*(t-0.5)+0.5+SeedOffset;
    float light=exp(-WorldDepth/max(RiftSize,0.001));
    fragColor=vec4(texture(Sampler0,uv).rgb*vec3(0.4,0.2,0.8)*light,RiftAlpha)*c*ColorModulator;
}
