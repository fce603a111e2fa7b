uniform mat4 uProjection;
uniform mat4 uScale;
uniform vec4 uTranslate;

attribute vec4 aPosition;

void main()
{
    // translate in value units first, then scale to clip space
    gl_Position = uProjection * uScale * (aPosition + uTranslate);
}
