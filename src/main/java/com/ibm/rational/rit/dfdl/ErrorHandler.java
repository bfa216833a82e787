package com.ibm.rational.rit.dfdl;

import com.ghc.lang.Provider;
import com.ibm.dfdl.processor.IDFDLDiagnostic;
import com.ibm.dfdl.processor.IDFDLProcessorErrorHandler;
import com.ibm.dfdl.processor.exceptions.DFDLUserException;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.UserFeedback;

import java.text.MessageFormat;

public class ErrorHandler implements IDFDLProcessorErrorHandler {

    /**
     * Optional. When null, messages get no extra diagnostic text.
     */
    private Provider<String> errorTracer;
    private boolean schemaErrors = false;
    private final Log logger;
    private final UserFeedback userFeedback;

    public ErrorHandler(UserFeedback userFeedback, Log logger) {
        this.logger = logger;
        this.userFeedback = userFeedback;
    }

    public void setErrorTracer(Provider<String> errorTracer) {
        this.errorTracer = errorTracer;
    }

    /**
     * Overrideable method to indicate if a diagnostic should be completely ignored.  This method
     * provides an opportunity to ignore spurious error messages.
     *
     * @default <code>false</code>
     *
     * @param diag the current diagnostic to be evaluated
     * @return <code>true</code> if no error or warning should be displayed at all
     */
    protected boolean isIgnored(final IDFDLDiagnostic diag) {
        return false;
    }

    @Override
    public void processingError(IDFDLDiagnostic diag) throws DFDLUserException {
        if (isIgnored(diag)) {
            return;
        }
        // The diagnostic text is passed as the format with no args, so it is never run through
        // MessageFormat and its braces and quotes stay as written.
        error(getErrorDetails(diag));
    }

    @Override
    public void warning(IDFDLDiagnostic diag) throws DFDLUserException {
        if (isIgnored(diag)) {
            return;
        }
        warn(getErrorDetails(diag));
    }

    @Override
    public void schemaDefinitionError(IDFDLDiagnostic diag) throws DFDLUserException {
        if (isIgnored(diag)) {
            return;
        }
        error(getErrorDetails(diag));
        // The flag is set only for diagnostics not ignored by isIgnored. Once set it is never
        // cleared.
        schemaErrors = true;
    }

    @Override
    public void validationError(IDFDLDiagnostic diag) throws DFDLUserException {
        if (isIgnored(diag)) {
            return;
        }
        error(getErrorDetails(diag));
    }

    /**
     * returns loggable error details from the diag
     *
     * @param diag the current diagnostic to be evaluated
     * @return a string of error details
     */
    protected String getErrorDetails(IDFDLDiagnostic diag) {
        String code = diag.getCode();
        String summary = diag.getSummary();

        // Returns only the summary when it already contains the code. For example, code X with
        // summary "X: bad" gives "X: bad" rather than the code twice.
        if (code != null && summary != null && summary.contains(code)) {
            // If the main error message includes its code it
            // can be confusing to users to have it appear twice.
            return summary;
        }

        return diag.getCodeAndSummary();
    }

    public boolean hasSchemaErrors() {
        return schemaErrors;
    }

    protected void error(final String format, final Object... args) {
        logger.logDebug(format, args);
        String message = format;
        // Formatting only happens when arguments are given, so a plain message with braces or
        // apostrophes is shown unchanged.
        if (args != null && args.length > 0) {
            message = MessageFormat.format(format, args);
        }
        userFeedback.addError(appendAdditionalDiagnosticInfo(message), null);
    }

    protected final void warn(final String format, final Object... args) {
        logger.logDebug(format, args);
        String message = format;
        if (args != null && args.length > 0) {
            message = MessageFormat.format(format, args);
        }
        userFeedback.addWarning(appendAdditionalDiagnosticInfo(message));
    }

    private String appendAdditionalDiagnosticInfo(String text) {
        // The tracer is read into a local once, so a concurrent setErrorTracer cannot change it
        // between the null check and the get call.
        final Provider<String> et = errorTracer;
        if (et == null) {
            return text;
        }
        final String additionDiagInfo = et.get();
        if (additionDiagInfo == null) {
            return text;
        }
        // String.valueOf turns a null text into "null" instead of throwing.
        return new StringBuilder(String.valueOf(text)).append(System.getProperty("line.separator")).append(additionDiagInfo).toString();
    }

}
