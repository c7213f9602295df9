#version 150
in vec3 Position;
in vec2 UV0;
in vec4 Color;
uniform mat4 ModelViewMat,ProjMat;
out vec2 t;
out vec4 c;
void main(){gl_Position=ProjMat*ModelViewMat*vec4(Position,1);t=UV0;c=Color;}
