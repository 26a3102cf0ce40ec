package app.ui;

public class DrawableHolder extends Resource<GifDrawable> {
    public DrawableHolder(GifDrawable drawable) {
        super(drawable);
    }

    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }

    public int getSize() {
        return ((GifDrawable) this.data).getSize();
    }

    public void recycle() {
        ((GifDrawable) this.data).stop();
        ((GifDrawable) this.data).recycle();
    }

    public void initialize() {
        ((GifDrawable) this.data).getFirstFrame().prepareToDraw();
    }
}
