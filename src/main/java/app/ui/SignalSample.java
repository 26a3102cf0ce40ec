/*
 * Holds one sample's time, id, signal strength and count, set only through the four-argument
 * constructor (the default one leaves zeros), and formats them for logging.
 */
package app.ui;

public class SignalSample {
  public SignalSample() {
  }

  public SignalSample(long time, int id, int strength, int count) {
    this.time = time;
    this.id = id;
    this.count = count;
    this.strength = strength;
  }

  private long time = 0;
  private int id = 0;
  private int count = 0;
  private int strength = 0;

  public long getTime() {
    return time;
  }

  public int getId() {
    return id;
  }

  public int getCount() {
    return count;
  }

  public int getStrength() {
    return strength;
  }

  public String toString() {
    return "Date: " + TimeFormatter.formatDateTime(time) + " id: " + id + " strength: " + strength + " count: " + count;
  }
}
