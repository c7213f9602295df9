#version 150
uniform sampler2D DiffuseSampler,LuminanceSampler;
uniform float Chromatic,Monochrome,Impact,ImpactAlgorithm,Invert,Fracture,PatternSeed,Radius,Feather,Strength,Opacity;
uniform vec2 Center;
in vec2 t;
out vec4 fragColor;
void main(){fragColor=texture(DiffuseSampler,t);}
