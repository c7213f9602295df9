#version 150
uniform sampler2D DiffuseSampler;
uniform vec2 InSize,Center;
uniform float Radius,Feather,Strength,Opacity;
in vec2 t;
out vec4 fragColor;
void main(){
    // Full split within Radius of Center (in screen heights), fading out over Feather.
    vec2 d=(t-Center)*vec2(InSize.x/InSize.y,1.0);
    float amount=(1.0-smoothstep(Radius,Radius+Feather,length(d)))*Strength;
    vec2 split=normalize(d+1e-5)*0.015*amount;
    vec4 base=texture(DiffuseSampler,t);
    vec3 color=vec3(texture(DiffuseSampler,t+split).r,base.g,texture(DiffuseSampler,t-split).b);
    fragColor=vec4(mix(base.rgb,color,Opacity),1.0);
}
