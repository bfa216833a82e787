package com.ibm.rational.rit.dfdl;

import com.ibm.dfdl.grammar.DFDLGrammarFactory;
import com.ibm.dfdl.grammar.IDFDLGrammar;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.UserFeedback;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

//Maintains a cache of DFDL grammars to ensure the same one is not parsed by each processor.
public class DFDLGrammarCache {

	private static DFDLGrammarCache cache;

	/**
	 * Synchronized so only one cache is created.
	 */
	public static synchronized DFDLGrammarCache getCache() {
		if (cache == null) {
			cache = new DFDLGrammarCache();
		}
		return cache;
	}
	
	private final DFDLGrammarFactory grammarFactory = new DFDLGrammarFactory();

	private final Map<URI, IDFDLGrammar> grammarMap = new HashMap<>();

	public synchronized IDFDLGrammar getGrammar(URI uri, UserFeedback userFeedback, Log log, boolean reload) throws Exception {
		// Reload drops any cached grammar so the schema is parsed again.
		if (reload) {
			grammarMap.remove(uri);
		}
		IDFDLGrammar grammar = grammarMap.get(uri);
		if (grammar == null) {
			final ErrorHandler errorHandler = new ErrorHandler(userFeedback, log);
			// The factory is shared, so its error handler is reset before each build; the method
			// lock keeps one build's errors from reaching another caller's handler.
			grammarFactory.setErrorHandler(errorHandler);
			grammar = grammarFactory.buildGrammarFromSchemas(new URI[] { uri }, null);
			if (!errorHandler.hasSchemaErrors()) {
				grammarMap.put(uri, grammar);
			} else {
				// A grammar built with schema errors is neither cached nor returned
				grammar = null;
			}
		}
		return grammar;
	}
}
