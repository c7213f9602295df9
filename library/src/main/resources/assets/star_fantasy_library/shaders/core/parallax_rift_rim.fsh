#version 150
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float RiftAlpha;
in vec2 t;
in vec4 c;
out vec4 fragColor;
// The glowing rim around the rift's opening.
void main(){
    float edge=smoothstep(0.8,1.0,max(abs(t.x-0.5),abs(t.y-0.5))*2.0);
    fragColor=texture(Sampler0,t)*vec4(0.8,0.5,1.0,edge*RiftAlpha)*c*ColorModulator;
}
