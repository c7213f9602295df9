#version 150
uniform sampler2D Snapshot;
uniform vec4 ColorModulator;
uniform float Aspect,Composite,Opacity;
in vec2 t;
in vec4 c;
out vec4 fragColor;
void main(){fragColor=texture(Snapshot,t)*c*ColorModulator;}
