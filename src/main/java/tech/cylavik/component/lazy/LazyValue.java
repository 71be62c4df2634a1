/*
 * Caches the first result of create() from get(), guarded by this object's lock.
 */
package tech.cylavik.component.lazy;

public abstract class LazyValue<T> {

  private T value;

  public final T get() {
    synchronized (this) {
      if (value == null) {
        value = create();
      }
      return value;
    }
  }

  protected abstract T create();
}
