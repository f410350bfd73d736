package com.fenvabex.lbfinesdkpro;

public final class R
{
	private R()
	{
	}
}
