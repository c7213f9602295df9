#version 150
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float RiftTime,DepthScale,RiftAlpha,RiftSize,WorldDepth,OrbRadius;
uniform vec2 SeedOffset;
uniform vec3 CameraLocal,OrbCenter,BillboardRight,BillboardUp;
in vec2 t;
in vec4 c;
out vec4 fragColor;
void main(){fragColor=texture(Sampler0,t)*c*ColorModulator;}
