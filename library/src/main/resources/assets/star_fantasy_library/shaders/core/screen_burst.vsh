#version 150
in vec3 Position;
in vec2 UV0;
in vec4 Color;
uniform float Aspect,Composite;
out vec2 t;
out vec4 c;
// Shards span -Aspect..Aspect across the screen and fly towards the viewer (z up); the composite quad spans the screen.
void main(){gl_Position=vec4(Position.x/mix(Aspect,1.0,Composite),Position.y,-Position.z*0.1,1.0);t=UV0;c=Color;}
