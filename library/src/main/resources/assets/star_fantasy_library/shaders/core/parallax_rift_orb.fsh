#version 150
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float RiftTime,RiftAlpha,RiftSize,OrbRadius;
uniform vec2 SeedOffset;
uniform vec3 CameraLocal,OrbCenter,BillboardRight,BillboardUp;
in vec2 t;
in vec4 c;
out vec4 fragColor;
// The orb hanging in the rift: a sphere hit by the ray from the camera through the billboard, its starfield turning.
void main(){
    vec3 point=OrbCenter+(BillboardRight*(t.x*2.0-1.0)+BillboardUp*(t.y*2.0-1.0))*OrbRadius;
    vec3 ray=normalize(point-CameraLocal),toCenter=OrbCenter-CameraLocal;
    float along=dot(toCenter,ray),miss=dot(toCenter,toCenter)-along*along;
    if(miss>OrbRadius*OrbRadius)discard;
    vec3 normal=normalize(CameraLocal+ray*(along-sqrt(OrbRadius*OrbRadius-miss))-OrbCenter);
    vec2 uv=vec2(atan(normal.z,normal.x)/6.2832+RiftTime*0.02,normal.y*0.5+0.5)+SeedOffset;
    float edge=1.0-pow(1.0-abs(dot(normal,ray)),3.0)*min(1.0,OrbRadius*4.0/RiftSize);
    fragColor=vec4(texture(Sampler0,uv).rgb*edge,RiftAlpha)*c*ColorModulator;
}
