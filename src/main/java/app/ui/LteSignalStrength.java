/*
 * Signal reading for an LTE cell whose level is an RSRP value parsed from the string form of a
 * platform signal object, with 99 marking an unknown level. isInvalid tests for exactly that
 * value, which SignalStrengthParser also returns when parsing fails.
 */
package app.ui;

import android.annotation.TargetApi;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

class LteSignalStrength extends SignalInfo {
  private int level;
  private int timingAdvance = -1;

  private LteSignalStrength(CellContext networkType, String dumpStr) {
    super(networkType, dumpStr);
    level = 0x63; // Level is set to 99 in case we don't have a valid value (unknown)
  }

  @TargetApi(17)
  LteSignalStrength(CellSignalStrengthLte signalStrenght) {
    this(NetworkUtils.getNetworkGeneration(), signalStrenght == null ? "" : signalStrenght.toString());

    if (signalStrenght != null) {
      level = SignalStrengthParser.parseLteRsrp(signalStrenght);
      // Timing advance comes only from the per-cell object; toDetailJson adds it as "ta" only when
      // it is not negative.
      timingAdvance = signalStrenght.getTimingAdvance();
    }
  }

  LteSignalStrength(SignalStrength signalStrength, CellContext networkType) {
    this(networkType, signalStrength == null ? "" : signalStrength.toString());

    if (signalStrength != null) {
      level = SignalStrengthParser.fromSignalStrength(signalStrength);
    }
  }

  @Override
  DataBundle toDetailJson() {
    DataBundle result = super.toDetailJson();
    result.putString(SignalType.LTE.getLabel(), this.toString());
    if (timingAdvance > -1) {
      result.putLong("ta", timingAdvance);
    }
    return result;
  }

  @Override
  public int getLevel() {
    return level;
  }

  @Override
  public boolean isInvalid() {
    return level == 0x63;
  }
}
