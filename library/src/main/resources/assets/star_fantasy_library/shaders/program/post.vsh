#version 150
in vec4 Position;
uniform mat4 ProjMat;
uniform vec2 InSize,OutSize;
out vec2 t;
void main(){gl_Position=vec4((ProjMat*vec4(Position.xy,0,1)).xy,.2,1);t=Position.xy/OutSize;}
