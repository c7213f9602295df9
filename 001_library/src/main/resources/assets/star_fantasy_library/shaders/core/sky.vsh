#version 150
in vec3 Position;
uniform mat4 ModelViewMat,ProjMat;
void main(){gl_Position=ProjMat*ModelViewMat*vec4(Position,1);}
