#version 150
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
in vec2 t;
in vec4 c;
out vec4 fragColor;
void main(){fragColor=texture(Sampler0,t)*c*ColorModulator;}
