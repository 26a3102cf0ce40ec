/*
 * Holds automatic data-transmission settings as keyed entries in the inherited property bag and
 * converts them to and from JSON under the same string keys. The typed getters return -1, or
 * ConnectionType ALL, for a key that was never set. fromJson applies only the keys present in the
 * incoming object, each through its setter. toJson and appendDescription read every setting
 * through the getters, so unset values come out as their defaults. RAT exclusions are stored as a
 * string array and exchanged in JSON as one pipe-separated string.
 */
package app.ui;

import org.json.JSONObject;

public class DataTransmissionConfig extends PropertyBag
{

    private static final String CONFIG_CORE_DATA_CONN_TYPE = "core.auto.data.conn.type";

    private static final String CONFIG_CORE_AUTO_DATA_TIMEOUT = "core.auto.data.timeout";

    private static final String CONFIG_CORE_AUTO_DATA_BATT_LIMIT = "core.data.battlimit";

    private static final String CONFIG_CORE_DATA_CONN_TYPE_RAT_FAMILY = "core.auto.data.conn.rat.familiy";

    private static final String CONFIG_CORE_DATA_CONN_TYPE_RAT_SUBTYPE = "core.auto.data.conn.rat.subtype";

    private static final String CONFIG_CORE_DATA_CONN_TRANSMISSION_DELAY = "core.auto.data.conn.trans.delay";

    private static final String CONFIG_CORE_AUTO_DATA_RAT_EXCLUSIONS = "core.auto.data.rat.excl";

    /**
     * Read back as an index into ConnectionType.values(); ALL has code 2 and ordinal 2, so this
     * default resolves to ALL.
     */
    private static final int DEFAULT_CONNECTION_TYPE = ConnectionType.ALL.getCode();

    private static final String[] EMPTY_STRINGS = new String[0];

    DataTransmissionConfig()
    {
    }

    public void setConnectionType(ConnectionType type)
    {
        // Stores the ordinal, while toJson writes getCode(). The two agree only because MOBILE,
        // WIFI and ALL are declared in code order 0, 1, 2, so reordering the constants or changing
        // a code breaks the round trip.
        this.put(CONFIG_CORE_DATA_CONN_TYPE, type.ordinal());
    }

    public ConnectionType getConnectionType()
    {
        // A stored number outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        return ConnectionType.values()[this.getInt(CONFIG_CORE_DATA_CONN_TYPE, DEFAULT_CONNECTION_TYPE)];
    }

    public void setBatteryLimit(int percentage)
    {
        this.put(CONFIG_CORE_AUTO_DATA_BATT_LIMIT, percentage);
    }

    public int getBatteryLimit()
    {
        // -1 marks an unset value; the timeout, RAT subtype, RAT family and delay getters use the
        // same sentinel.
        return this.getInt(CONFIG_CORE_AUTO_DATA_BATT_LIMIT, -1);
    }

    public void setTimeout(int time)
    {
        this.put(CONFIG_CORE_AUTO_DATA_TIMEOUT, time);
    }

    public int getTimeout()
    {
        return this.getInt(CONFIG_CORE_AUTO_DATA_TIMEOUT, -1);
    }

    public void setRatSubtype(int subtype)
    {
        this.put(CONFIG_CORE_DATA_CONN_TYPE_RAT_SUBTYPE, subtype);
    }

    public int getRatSubtype()
    {
        return this.getInt(CONFIG_CORE_DATA_CONN_TYPE_RAT_SUBTYPE, -1);
    }

    public void setRatFamily(int subtype)
    {
        this.put(CONFIG_CORE_DATA_CONN_TYPE_RAT_FAMILY, subtype);
    }

    public int getRatFamily()
    {
        return this.getInt(CONFIG_CORE_DATA_CONN_TYPE_RAT_FAMILY, -1);
    }

    public void setTransDelay(long delay)
    {
        this.put(CONFIG_CORE_DATA_CONN_TRANSMISSION_DELAY, delay);
    }

    public long getTransDelay()
    {
        return this.getLong(CONFIG_CORE_DATA_CONN_TRANSMISSION_DELAY, -1L);
    }

    public void setRatExclusions(int[] exclusions)
    {
        // A null array leaves any stored exclusions as they were; an empty array stores an empty
        // list, which reads back as a zero-length int array.
        if (exclusions != null)
        {
            String[] values = new String[exclusions.length];
            if (exclusions.length > 0)
            {
                for (int i = 0; i < exclusions.length; i++)
                {
                    values[i] = String.valueOf(exclusions[i]);
                }
            }

            this.put(CONFIG_CORE_AUTO_DATA_RAT_EXCLUSIONS, values);
        }
    }

    public int[] getRatExclusions()
    {
        // With nothing stored, the empty default gives a zero-length result; a stored non-numeric
        // string would throw NumberFormatException at Integer.valueOf.
        String[] exclusions = this.getStringArray(CONFIG_CORE_AUTO_DATA_RAT_EXCLUSIONS, EMPTY_STRINGS);
        int[] values = new int[exclusions.length];
        if (exclusions.length > 0)
        {
            for (int i = 0; i < exclusions.length; i++)
            {
                values[i] = Integer.valueOf(exclusions[i]);
            }
        }

        return values;
    }

    private void parseRatExclusions(String dataRatExclString)
    {
        // For example, "3|13" is stored as exclusions [3, 13]. An empty string stores nothing, and
        // a non-numeric piece throws NumberFormatException, which fromJson catches.
        if (dataRatExclString.length() > 0)
        {
            // The pipe is escaped because split takes a regular expression, where a bare | would
            // split between every character.
            String[] exclusions = dataRatExclString.split("\\|");

            if (exclusions.length > 0)
            {
                int[] values = new int[exclusions.length];
                for (int i = 0; i < exclusions.length; i++)
                {
                    values[i] = Integer.valueOf(exclusions[i]);
                }
                this.setRatExclusions(values);
            }
        }
    }

    private String formatRatExclusions()
    {
        // Builds the inverse of parseRatExclusions: [3, 13] becomes "3|13", with the separator
        // placed only before the second and later values; no exclusions yield an empty string.
        int[] exclusions = this.getRatExclusions();
        String dataRatExclString = "";

        if (exclusions.length > 0)
        {
            for (int i = 0; i < exclusions.length; i++)
            {
                if (i == 0)
                {
                    dataRatExclString += String.valueOf(exclusions[i]);
                }
                else
                {
                    dataRatExclString += "|" + String.valueOf(exclusions[i]);
                }
            }
        }

        return dataRatExclString;
    }

    public void fromJson(JSONObject jsonObject)
    {
        try
        {
            // A null or empty object changes nothing; otherwise only the keys present are applied,
            // and absent keys keep their current values.
            if (jsonObject != null && jsonObject.length() > 0)
            {
                // The JSON number is used as an index into values(), and a non-numeric value falls
                // back to code 2. An index outside 0 to 2 throws, and because this key is applied
                // first, the catch below then skips every later key.
                if (jsonObject.has(CONFIG_CORE_DATA_CONN_TYPE))
                    this.setConnectionType(
                            ConnectionType.values()[jsonObject.optInt(CONFIG_CORE_DATA_CONN_TYPE, DEFAULT_CONNECTION_TYPE)]);

                if (jsonObject.has(CONFIG_CORE_AUTO_DATA_TIMEOUT))
                    this.setTimeout(jsonObject.optInt(CONFIG_CORE_AUTO_DATA_TIMEOUT, -1));

                if (jsonObject.has(CONFIG_CORE_DATA_CONN_TYPE_RAT_SUBTYPE))
                    this.setRatSubtype(jsonObject.optInt(CONFIG_CORE_DATA_CONN_TYPE_RAT_SUBTYPE, -1));

                if (jsonObject.has(CONFIG_CORE_DATA_CONN_TYPE_RAT_FAMILY))
                    this.setRatFamily(jsonObject.optInt(CONFIG_CORE_DATA_CONN_TYPE_RAT_FAMILY, -1));

                if (jsonObject.has(CONFIG_CORE_DATA_CONN_TRANSMISSION_DELAY))
                    this.setTransDelay(jsonObject.optLong(CONFIG_CORE_DATA_CONN_TRANSMISSION_DELAY, -1));

                if (jsonObject.has(CONFIG_CORE_AUTO_DATA_BATT_LIMIT))
                    this.setBatteryLimit(jsonObject.optInt(CONFIG_CORE_AUTO_DATA_BATT_LIMIT, -1));

                if (jsonObject.has(CONFIG_CORE_AUTO_DATA_RAT_EXCLUSIONS))
                    this.parseRatExclusions(jsonObject.optString(CONFIG_CORE_AUTO_DATA_RAT_EXCLUSIONS));
            }
        }
        catch (Exception e)
        {
            SdkMonitor.reportException(e);
        }
    }

    JSONObject toJson()
    {
        // Every setting is written, unset ones as -1, so passing this output back to fromJson
        // stores those -1 values explicitly.
        JSONObject dataConfig = new JSONObject();

        try
        {
            dataConfig.put(CONFIG_CORE_DATA_CONN_TYPE, this.getConnectionType().getCode());

            dataConfig.put(CONFIG_CORE_AUTO_DATA_TIMEOUT, this.getTimeout());

            dataConfig.put(CONFIG_CORE_DATA_CONN_TYPE_RAT_SUBTYPE, this.getRatSubtype());

            dataConfig.put(CONFIG_CORE_DATA_CONN_TYPE_RAT_FAMILY, this.getRatFamily());

            dataConfig.put(CONFIG_CORE_DATA_CONN_TRANSMISSION_DELAY, this.getTransDelay());

            dataConfig.put(CONFIG_CORE_AUTO_DATA_BATT_LIMIT, this.getBatteryLimit());

            dataConfig.put(CONFIG_CORE_AUTO_DATA_RAT_EXCLUSIONS, this.formatRatExclusions());
        }
        catch (Exception e)
        {
            SdkMonitor.reportException(e);
        }

        return dataConfig;
    }


    public void appendDescription(StringBuilder sb)
    {
        // A fresh config describes itself as
        // dataCfg{ct{2}cto{-1}sub{-1}fam{-1}del{-1}bl{-1}excl{}}.
        sb.append("dataCfg{");
        sb.append("ct{").append(this.getConnectionType().getCode()).append("}");
        sb.append("cto{").append(this.getTimeout()).append("}");
        sb.append("sub{").append(this.getRatSubtype()).append("}");
        sb.append("fam{").append(this.getRatFamily()).append("}");
        sb.append("del{").append(this.getTransDelay()).append("}");
        sb.append("bl{").append(this.getBatteryLimit()).append("}");
        sb.append("excl{").append(this.formatRatExclusions()).append("}");
        sb.append("}");
    }


    /**
     * Codes 0, 1 and 2 are what toJson and appendDescription emit, and what fromJson uses as an
     * index.
     */
    public  enum ConnectionType
    {
        MOBILE(0), WIFI(1), ALL(2);

        private final int code;

        ConnectionType(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }
    }
}
