#ifdef GL_ES
precision mediump float;
#endif
// Ball face: the base texture, the face texture turned and shifted over it, the mask (highlight) on top.
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_texture_face;
uniform sampler2D u_texture_mask;
uniform float u_xs;
uniform float u_ys;
uniform float u_baseP;
uniform float u_appendP;
uniform float u_off_x;
uniform float u_sin_r;
uniform float u_cos_r;

void main() {
    vec4 base = texture2D(u_texture, v_texCoords);
    vec2 c = v_texCoords - 0.5;
    c = vec2(c.x * u_cos_r - c.y * u_sin_r, c.x * u_sin_r + c.y * u_cos_r);
    vec4 face = texture2D(u_texture_face, vec2(c.x * u_xs + 0.5 + u_off_x, c.y * u_ys + 0.5));
    vec4 mask = texture2D(u_texture_mask, v_texCoords);
    vec3 rgb = base.rgb * u_baseP + face.rgb * face.a * u_appendP;
    rgb = mix(rgb, mask.rgb, mask.a);
    gl_FragColor = v_color * vec4(rgb, base.a);
}
