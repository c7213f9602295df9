#version 150
in vec3 Position;
uniform mat4 ModelViewMat,ProjMat;
uniform float uYaw,uPitch;
out vec3 direction;
// The dome is drawn around the camera as it faces; uPitch and uYaw turn its points back into world directions.
void main(){
    gl_Position=ProjMat*ModelViewMat*vec4(Position,1);
    vec3 p=Position;
    p=vec3(p.x,p.y*cos(uPitch)-p.z*sin(uPitch),p.y*sin(uPitch)+p.z*cos(uPitch));
    direction=vec3(p.x*cos(uYaw)+p.z*sin(uYaw),p.y,p.z*cos(uYaw)-p.x*sin(uYaw));
}
