/*
 * Extends CallState as a DATA service with a byte limit, a used-byte count, a counted direction
 * and a connection type; a new plan counts both directions on mobile, with limit -1 and nothing
 * used.
 */
package app.ui;

public class DataPlan extends CallState
{
	private CountDirection direction;
	private ConnectionType connectionType;
	private long limitBytes;
	private long usedBytes;

	public DataPlan()
	{
		super(ServiceType.DATA);
		direction = CountDirection.SUMOF;
		connectionType = ConnectionType.MOBILE;
		limitBytes = -1L;
		usedBytes = 0L;
	}

	@Override
	public boolean isEligible()
	{
		// True only for a limit of exactly 0, so the default limit of -1 is not eligible.
		return limitBytes == 0L;
	}

	public long getRemainingBytes()
	{
		// Clamped at zero: limit 1000 with 1200 used gives 0, and the default limit -1 also gives
		// 0.
		return Math.max(limitBytes - usedBytes, 0L);
	}

	public long getLimitBytes()
	{
		return limitBytes;
	}

	public void setLimitBytes(long limit)
	{
		limitBytes = limit;
	}

	public long getUsedBytes()
	{
		return usedBytes;
	}

	public void setUsedBytes(long used)
	{
		usedBytes = used;
	}

	public void setConnectionType(ConnectionType connType)
	{
		connectionType = connType;
	}

	public void setDirection(CountDirection dir)
	{
		direction = dir;
	}

	public CountDirection getDirection()
	{
		return direction;
	}

	public ConnectionType getConnectionType()
	{
		return connectionType;
	}

	@Override
	public void refresh()
	{
		// Only the used count is cleared; limit, direction and connection type stay as they were.
		usedBytes = 0L;
	}

	/**
	 * Data connection Type to track usage
	 */
	public enum ConnectionType
	{
		MOBILE, WIFI
	}

	/**
	 * Data direction filter to track usage
	 */
	public enum CountDirection
	{
		RX, TX, SUMOF
	}
}
