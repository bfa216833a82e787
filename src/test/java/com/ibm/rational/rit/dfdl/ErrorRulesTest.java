/*
 * Tests how ErrorTracer and ErrorHandler word their details, using traces and diagnostics built by
 * hand. trace gives every DFDLTrace the same schema location and message path, so each expected
 * text can be built from GHMessages patterns with MessageFormat. The tracer's output is read with
 * get after a series of info calls, and the handler's output is read from the feedback's error
 * list.
 */
package com.ibm.rational.rit.dfdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.dfdl.processor.IDFDLDiagnostic;
import com.ibm.dfdl.processor.trace.DFDLTrace;
import com.ibm.rational.rit.dfdl.nls.GHMessages;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.UserFeedback;

import java.text.MessageFormat;

import org.junit.Test;

/**
 * The rules by which ErrorTracer and ErrorHandler word their details.
 */
public class ErrorRulesTest {

	private static final String NL = System.lineSeparator();

	/**
	 * The tests read "scd" back as where the field is defined and "/order/item" as the path; the
	 * first object serves as the offset.
	 */
	private static DFDLTrace trace(String key, String message, String... objects) {
		return new DFDLTrace("scd", "/order/item", objects, key, message);
	}

	@Test
	public void tracerClearsOnRestartAndIgnoresAbsentOptionalFields() {
		ErrorTracer tracer = new ErrorTracer();
		tracer.info(trace(null, "first", "5"));
		// A trace with key CTDP5022 discards what the earlier traces gathered.
		tracer.info(trace("CTDP5022", "restart", "5"));
		assertNull(tracer.get());

		// Under CTDP5034, a count of 0 marks an absent optional field and adds nothing.
		tracer.info(trace("CTDP5034", "none found", "5", "x", "0", "2"));
		assertNull(tracer.get());
	}

	@Test
	public void tracerNamesACountThatDiffersFromItsExpression() {
		ErrorTracer tracer = new ErrorTracer();
		// A count of 1 against an expected 2 is reported with the offset 5 and where the field is
		// defined.
		tracer.info(trace("CTDP5034", "count", "5", "x", "1", "2"));
		assertEquals(MessageFormat.format(GHMessages.ErrorTracer_additionalInfo_2, "/order/item", 5) + NL
				+ MessageFormat.format(GHMessages.ErrorTracer_numberOfOccurrences, "1", "2", "scd"), tracer.get());
	}

	@Test
	public void tracerLeavesOutAnOffsetThatAMessageNames() {
		ErrorTracer tracer = new ErrorTracer();
		// The message already names byte 12, so the form without an offset, additionalInfo_1, is
		// used, and the message sits on a line of its own.
		tracer.info(trace(null, "failed at byte 12.", "12"));
		assertEquals(MessageFormat.format(GHMessages.ErrorTracer_additionalInfo_1, "/order/item") + NL + "failed at byte 12." + NL
				+ MessageFormat.format(GHMessages.ErrorTracer_fieldDefinedAt, "scd"), tracer.get());
	}

	@Test
	public void handlerShowsASummaryThatHoldsItsCodeAlone() throws Exception {
		UserFeedback feedback = new UserFeedback();
		ErrorHandler handler = new ErrorHandler(feedback, new Log());
		// A summary that already starts with its code is shown as it is; otherwise
		// getCodeAndSummary is used.
		handler.processingError(diagnostic("E1", "E1: bad"));
		handler.processingError(diagnostic("E2", "bad"));
		assertEquals("E1: bad", feedback.getErrors().get(0));
		assertEquals("E2 bad", feedback.getErrors().get(1));
	}

	private static IDFDLDiagnostic diagnostic(String code, String summary) {
		return new IDFDLDiagnostic() {
			@Override
			public String getCode() {
				return code;
			}

			@Override
			public String getSummary() {
				return summary;
			}

			@Override
			public String getCodeAndSummary() {
				return code + " " + summary;
			}
		};
	}
}
