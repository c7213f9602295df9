#version 150
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float RiftTime,RiftAlpha,RiftSize,WorldDepth;
uniform vec2 SeedOffset;
uniform vec3 CameraLocal;
in vec2 t;
in vec4 c;
out vec4 fragColor;
// The rift's walls: the renderer writes the depth down the wall (0 at the rim, 1 at the bottom) into blue.
void main(){
    float depth=c.b;
    vec3 point=vec3((t.x-0.5)*RiftSize,-depth*WorldDepth,(t.y-0.5)*RiftSize);
    vec3 view=normalize(point-CameraLocal);
    vec2 uv=vec2(t.x+t.y,depth*WorldDepth/RiftSize)+view.xz*0.05+SeedOffset+vec2(0.0,0.05)*RiftTime;
    vec3 color=texture(Sampler0,uv).rgb*mix(vec3(0.6,0.4,1.0),vec3(0.05,0.0,0.1),depth);
    fragColor=vec4(color,RiftAlpha)*vec4(c.rg,1.0,c.a)*ColorModulator;
}
