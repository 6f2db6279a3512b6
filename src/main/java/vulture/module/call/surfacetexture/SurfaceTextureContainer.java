/*
 * Keeps a pool of SurfaceTextures keyed by view id, each registered with the native display layer.
 * initInstance builds the singleton and fills the pool, and getSurfaceTexture hands a texture out
 * once by removing it, noting ids it cannot serve as pending. release puts a texture (the same one
 * or a fresh one) back under its id and registers it again, and destroy releases whatever is still
 * pooled and empties both collections.
 */
package vulture.module.call.surfacetexture;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.valvirex.module.call.data.UILayoutResource;

import java.util.ArrayList;
import java.util.logging.Logger;

import vulture.home.call.media.omap.DisplayNativeStub;

public class SurfaceTextureContainer {
    private static final Logger LOGGER = Logger.getLogger(SurfaceTextureContainer.class.getName());
    public static final int SURFACE_TEXTURE_COUNT = 5;
    private static SurfaceTextureContainer mSurfaceTextureContainer = null;
    private SparseArray<SurfaceTextureInfo> mSurfaceTextureMap;
    private ArrayList<Integer> mSurfacePendingArray = new ArrayList<Integer>();

    private SurfaceTextureContainer() {

    }

    /**
     * Returns null until initInstance has run.
     */
    public static synchronized SurfaceTextureContainer getInstance() {
        return mSurfaceTextureContainer;
    }

    /**
     * Returns null and leaves any current instance in place when num is zero or negative. For num
     * 3, ids 10001, 10002 and 10003 are created, and they are returned as layout resources in that
     * order.
     */
    public static ArrayList<UILayoutResource> initInstance(int num) {
        LOGGER.info("init, initInstance:" + num);
        if (num <= 0) {
            return null;
        }
        mSurfaceTextureContainer = new SurfaceTextureContainer();
        ArrayList<UILayoutResource> result = new ArrayList<UILayoutResource>(num);
        mSurfaceTextureContainer.mSurfaceTextureMap = new SparseArray<SurfaceTextureInfo>(num);

        // view ids are assigned starting from 10001
        int viewId = 10000;
        SurfaceTexture surfaceTexture;
        int owner;
        for (int i = 0; i< num; i++) {
            viewId = viewId + 1;
            surfaceTexture = createSurfaceTexture();
            owner = getNativeSurfaceTexture(viewId, surfaceTexture);
            result.add(new UILayoutResource(viewId));
            // Keys rise on each pass, so append can add at the end of the sorted SparseArray
            // without a search.
            mSurfaceTextureContainer.mSurfaceTextureMap.append(viewId, new SurfaceTextureInfo(owner, surfaceTexture));
        }
        return result;
    }

    /**
     * Generates one GL texture name and wraps it, then detaches the SurfaceTexture from the
     * current GL context so that a consumer's context can attach it later.
     */
    private static SurfaceTexture createSurfaceTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        SurfaceTexture surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.detachFromGLContext();
        return surfaceTexture;
    }

    private static int getNativeSurfaceTexture(int viewId, SurfaceTexture surface) {
        return DisplayNativeStub.getNativeSurfaceTexture(viewId, surface);
    }

    /**
     * Negative ids are ignored. With isRecreate, a new texture replaces oldSurface, and a failure
     * while releasing the old one is only printed. Otherwise oldSurface itself goes back into the
     * pool.
     */
    public void release(int viewId, SurfaceTexture oldSurface, boolean isRecreate) {
        if (viewId < 0) {
            return;
        }
        SurfaceTexture surfaceTexture = oldSurface;
        if (isRecreate) {
            surfaceTexture = createSurfaceTexture();
            if (oldSurface != null) {
                try{
                    oldSurface.release();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // The kept texture is registered with native code again, and the new owner value is stored
        // in place of the old entry.
        int owner = getNativeSurfaceTexture(viewId, surfaceTexture);

        mSurfaceTextureMap.remove(viewId);
        mSurfaceTextureMap.append(viewId, new SurfaceTextureInfo(owner, surfaceTexture));
        dump("release", viewId);
    }

    public SurfaceTexture getSurfaceTexture(int viewId) {
        if (mSurfaceTextureMap == null) {
            return null;
        }
        SurfaceTexture surface = null;
        SurfaceTextureInfo info = mSurfaceTextureMap.get(viewId);

        if (info != null) {
            surface = info.surface;
            LOGGER.info("SurfaceTextureContainer getSurfaceTexture successfully,  mViewId "
                    + viewId + ", surfaceinfo " + info);

            // Removing the entry means a second request for the same id returns null and marks the
            // id pending until release restores it.
            mSurfaceTextureMap.remove(viewId);
        } else {
            LOGGER.info("SurfaceTextureContainer getSurfaceTexture failed, pending viewId "
                    + viewId);
            // The contains check keeps each id at most once in the pending list.
            if (!mSurfacePendingArray.contains(viewId)) {
                mSurfacePendingArray.add(viewId);
            }
        }
        dump("getSurfaceTexture", viewId);
        return surface;
    }

    private void dump(String where, int viewId) {
        String surfaceTextureMap = "";
        for (int i = 0; i < mSurfaceTextureMap.size(); i++) {
            surfaceTextureMap += " key=" + mSurfaceTextureMap.keyAt(i);
            surfaceTextureMap += ", value=" + mSurfaceTextureMap.valueAt(i).toString() + " ; ";
        }

        LOGGER.info("SurfaceTextureContainer::" + where +" viewId "
                + viewId + ", mSurfacePendingArray : " + mSurfacePendingArray
                + ", mSurfaceTextureMap: " + surfaceTextureMap);
    }

    public void releaseSurfacePendingView(int viewId) {
        int size = mSurfacePendingArray.size();

        for (int i = 0; i < size; i++) {
            if (mSurfacePendingArray.get(i) == viewId) {
                // remove(int) removes by index, and the Integer comparison above unboxes, so ids
                // are matched by value.
                mSurfacePendingArray.remove(i);
                break;
            }
        }
        dump("releaseSurfacePendingView", viewId);
    }

    /**
     * Only textures still in the pool are released; any handed out by getSurfaceTexture are not.
     * The singleton survives with an empty, non-null map.
     */
    public void destroy() {
        if (mSurfaceTextureMap == null) {
            return;
        }
        for (int i = 0; i < mSurfaceTextureMap.size(); i++) {
            mSurfaceTextureMap.valueAt(i).release();
        }
        mSurfaceTextureMap.clear();
        mSurfacePendingArray.clear();
    }
}
