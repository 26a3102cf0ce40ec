/*
 * Guards against use after release: create returns a GuardImpl whose volatile flag, once set
 * through setReleased, makes checkNotReleased throw IllegalStateException on any thread.
 */
package app.ui;

public abstract class ReleaseGuard {

  private ReleaseGuard() { }

  public static ReleaseGuard create() {
    return new GuardImpl();
  }


  public abstract void checkNotReleased();

  abstract void setReleased(boolean released);

  static class GuardImpl extends ReleaseGuard {

    private volatile boolean released = false;

    @Override
    public void checkNotReleased() {
      if (released) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void setReleased(boolean released) {
      this.released = released;
    }
  }

}
