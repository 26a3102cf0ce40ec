/*
 * Extracts an LTE RSRP value in dBm from the text form of platform signal objects, returning 99
 * whenever no usable value is found. For the whole-signal string it finds four consecutive numbers
 * within RSRP, RSRQ, RSSI and CQI ranges and remembers that token position for later calls. For
 * the per-cell string it reads the rsrp=value token.
 */
package app.ui;

import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

public class SignalStrengthParser {

  /**
   * Shared by all calls. It is reused while the token at that position is still a valid RSRP and
   * rescanned otherwise, and stays -1 when no run is found.
   */
  private static int preferedPos = -1;

  public static int fromSignalStrength(SignalStrength s) {
    if (s != null) {
      String ss = s.toString();
      return parseFromString(ss);
    }
    return 99;
  }

  static int parseFromString(String s) {
    if (s == null || s.isEmpty()) {
      return 99;
    }

    // Commas and semicolons become spaces; splitting on single spaces leaves empty tokens between
    // repeated separators, and those simply fail to parse.
    String ss = s.replace(',', ' ').replace(';', ' ');
    String[] parts = ss.split(" ");

    if (preferedPos >= 0) {
      int prefVal = parseIntAt(parts, preferedPos);

      if (isValidRsrp(prefVal)) {
        return prefVal;
      }
    }

    preferedPos = findValidOffset(parts);

    return parseIntAt(parts, preferedPos);
  }

  private static int parseIntAt(String[] parts, int pos) {
    if (parts == null || pos < 0 || pos >= parts.length) {
      return 99;
    }

    try {
      return Integer.parseInt(parts[pos]);
    } catch (Exception ex) {
      return 99;
    }
  }

  static int findValidOffset(String[] parts) {
    if (parts == null) {
      return -1;
    }

    int searchOffset = 3;
    // Starts at token 3 and stops early enough that pos+3 stays in bounds; tokens "-95 -10 -60 7"
    // starting at index 5 return 5, and the caller then reads -95.
    for (int pos = searchOffset; pos < parts.length - 3; pos++) {
      try {
        int op0 = Integer.parseInt(parts[pos]);

        if (!isValidRsrp(op0)) {
          continue;
        }
        int op1 = Integer.parseInt(parts[pos + 1]);

        if (!isValidRsrq(op1)) {
          continue;
        }
        int op2 = Integer.parseInt(parts[pos + 2]);

        if (!isValidRssi(op2)) {
          continue;
        }
        int op3 = Integer.parseInt(parts[pos + 3]);

        if (!isValidCqi(op3)) {
          continue;
        }

        return pos;
      } catch (Exception ex) {
        continue;
      }
    }

    return -1;
  }

  public static int parseLteRsrp(CellSignalStrengthLte signalStrength) {
    if (signalStrength == null) {
      return 99;
    }

    String tmpStr = signalStrength.toString();
    if (tmpStr != null) {
      if (!tmpStr.contains("rsrp")) {
        return 99;
      }

      String[] parts = tmpStr.split(" ");

      if (parts == null) {
        return 99;
      }

      Integer resultValue = 99;

      for (String p : parts) {
        if (p != null && p.contains("rsrp")) {
          String[] subparts = p.split("=");

          if (subparts != null && subparts.length == 2) {
            resultValue = Integer.parseInt(subparts[1]);
            // Positive values are negated, so "rsrp=95" gives -95. Integer.MAX_VALUE becomes
            // -2147483647 and then fails the range check below.
            if (resultValue > 0) {
              resultValue = resultValue * -1;
            }

            break;
          }
        }
      }

      int tmp = Math.abs(resultValue.intValue());
      if (tmp <= 30 || tmp >= 200) { // out of usable range
        return 99;
      }

      return resultValue;
    }

    return 99;
  }

  /**
   * Takes max before min and needs more than 13 tokens; it returns the first integer token within
   * [min, max], so max -40 and min -140 pick the first value between them.
   */
  public static int parseInRange(String tmpStr, int max, int min) {

    String[] parts = tmpStr.split(" ");
    if (parts.length <= 13) {
      return 99;
    }

    for (String p : parts) {
      try {
        Integer intVal = Integer.parseInt(p);
        if (intVal <= max && intVal >= min) {
          return intVal;
        }

      } catch (NumberFormatException nfe) {
      }
    }

    return 99;
  }

  private static boolean isValidRssi(int rssi) {
    return ((-200 <= rssi) && (rssi <= 300))
        || (rssi == Integer.MAX_VALUE) || (rssi == -1); // max integer
  }

  private static boolean isValidRsrq(int rsrq) {
    return ((-20 <= rsrq) && (rsrq <= -3))
        || (rsrq == Integer.MAX_VALUE); // max integer
  }

  private static boolean isValidRsrp(int rsrp) {
    return (-140 <= rsrp) && (rsrp <= -40);
  }

  private static boolean isValidCqi(int cqi) {
    return ((0 <= cqi) && (cqi <= 15))
        || (cqi == Integer.MAX_VALUE) || (cqi == -1); // max integer
  }
}
