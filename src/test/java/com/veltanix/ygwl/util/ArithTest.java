package com.veltanix.ygwl.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Cart and order totals: line price times count, goods plus freight, exact to the cent. */
public class ArithTest {

	@Test
	public void pricesAddAndMultiplyWithoutBinaryRoundingErrors() {
		// plain double arithmetic gives 59.699999999999996, 3.3000000000000003, 434.99999999999994 and 0.30000000000000004
		assertEquals("59.7", String.valueOf(Arith.mul(19.9, 3)));
		assertEquals("3.3", String.valueOf(Arith.mul(1.1, 3)));
		assertEquals("435.0", String.valueOf(Arith.mul(4.35, 100)));
		assertEquals("0.3", String.valueOf(Arith.add(0.1, 0.2)));
	}
}
