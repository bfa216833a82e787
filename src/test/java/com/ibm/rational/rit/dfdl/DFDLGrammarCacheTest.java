/*
 * Tests the shared DFDLGrammarCache: the grammar for a URI is reused until a call asks for a
 * reload, and a schema that fails to compile gives null and leaves errors in the feedback.
 */
package com.ibm.rational.rit.dfdl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.dfdl.grammar.IDFDLGrammar;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.UserFeedback;

import java.net.URI;

import org.junit.Test;

/**
 * One grammar per schema URI.
 */
public class DFDLGrammarCacheTest {

	@Test
	public void cachesAGrammarPerUriUntilReload() throws Exception {
		DFDLGrammarCache cache = DFDLGrammarCache.getCache();
		IDFDLGrammar grammar = cache.getGrammar(Samples.ORDER_SCHEMA, new UserFeedback(), new Log(), false);
		assertNotNull(grammar);
		assertSame(grammar, cache.getGrammar(Samples.ORDER_SCHEMA, new UserFeedback(), new Log(), false));
		// Passing true as the last argument builds a new grammar instead of returning the cached
		// one.
		assertNotSame(grammar, cache.getGrammar(Samples.ORDER_SCHEMA, new UserFeedback(), new Log(), true));
	}

	@Test
	public void aSchemaWithErrorsGivesNoGrammar() throws Exception {
		// An element with an explicit length kind but no length does not compile.
		URI uri = Samples.schema("<xs:element name='a' type='xs:int' dfdl:lengthKind='explicit'/>");
		UserFeedback feedback = new UserFeedback();
		assertNull(DFDLGrammarCache.getCache().getGrammar(uri, feedback, new Log(), false));
		assertFalse(feedback.getErrors().isEmpty());
	}
}
