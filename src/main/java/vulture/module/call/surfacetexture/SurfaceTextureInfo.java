package vulture.module.call.surfacetexture;

import android.graphics.SurfaceTexture;

/**
 * A texture of the pool and the owner id the native display gave it.
 */
class SurfaceTextureInfo {

    final int owner;
    final SurfaceTexture surface;

    SurfaceTextureInfo(int owner, SurfaceTexture surface) {
        this.owner = owner;
        this.surface = surface;
    }

    void release() {
        surface.release();
    }

    @Override
    public String toString() {
        return "SurfaceTextureInfo{owner=" + owner + ", surface=" + surface + "}";
    }
}
