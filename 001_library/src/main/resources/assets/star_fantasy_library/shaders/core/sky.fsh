#version 150
uniform vec4 ColorModulator;
uniform float SkyTime,GameTime,Alpha,uYaw,uPitch;
out vec4 fragColor;
void main(){fragColor=ColorModulator*vec4(1,1,1,Alpha);}
