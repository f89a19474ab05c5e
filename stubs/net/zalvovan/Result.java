package net.zalvovan;

/**
 * Stand-in for the maker's SDK result: a code and a message; the stand-in's results carry no
 * domain.
 */
public class Result
{
	private final int code;
	private final String message;

	public Result(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public String getDomain()
	{
		return null;
	}

	public int getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}
}
