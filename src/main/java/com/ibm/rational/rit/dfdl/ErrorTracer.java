package com.ibm.rational.rit.dfdl;

import com.ghc.lang.Provider;
import com.ibm.dfdl.processor.trace.IDFDLTrace;
import com.ibm.dfdl.processor.trace.IDFDLUserTraceListener;
import com.ibm.rational.rit.dfdl.nls.GHMessages;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * This class collects diagnostic information during parsing, and where possible
 * uses that information to identify the reasons behind failed parsing. This
 * information is indicative and not authoritative.
 * <p>
 * This diagnostic information is intended to supplement the error information
 * returned from the parser itself, and may be appended to the error or warning
 * message displayed to the user.
 */
public final class ErrorTracer implements IDFDLUserTraceListener, Provider<String> {

    private static final String MESSAGE_SEPERATOR = System.getProperty("line.separator");

    /**
     * Marks "no offset known". Any offset that cannot be parsed also maps to this value.
     */
    private static final int UNDEFINED_OFFSET = -1;

    private String schemaDefinitionPath = null;
    private String messagePath = null;
    private long byteOffset = UNDEFINED_OFFSET;
    private String count = null;
    private String countExpression = null;
    private final Set<String> messages = new LinkedHashSet<String>();

    private void clear() {
        schemaDefinitionPath = null;
        messagePath = null;
        byteOffset = UNDEFINED_OFFSET;
        count = null;
        countExpression = null;
        messages.clear();
    }

    @Override
    public void error(IDFDLTrace message) {
        // Do nothing.
    }

    @Override
    public void fatal(IDFDLTrace message) {
        // Do nothing.
    }

    private static <T> T get(T[] array, int idx) {
        // Returns null for a null array or an index past the end, so callers can ask for optional
        // trace arguments without bounds checks.
        return array == null ? null : array.length - 1 < idx ? null : array[idx];
    }
    private long getOffset(String[] objects) {
        final String value = get(objects, 0);
        if (value != null) {
            try {
                // The first trace argument is taken as the byte offset. Anything non-numeric,
                // missing or null counts as undefined.
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return UNDEFINED_OFFSET;
            }
        }
        return UNDEFINED_OFFSET;
    }
    @Override
    public void info(IDFDLTrace message) {

        // Gather data from message.
        final String schemaDefinitionPath = message.getScd();
        if (schemaDefinitionPath == null) {
            // No field indicated, do nothing.
            return;
        }
        final String xpath = message.getXpath();
        final long offset = getOffset(message.getObjects());
        final String key = message.getMessageKey();

        // The parser restarted after a mismatch, so everything gathered so far describes an
        // abandoned attempt and is discarded.
        if ("CTDP5022".equals(key)) {
            clear();
            return; // occurs when a data mismatch has been found and parsing
            // has had to restart
        }
        final String count;
        if ("CTDP5034".equals(key)) { // occurs if the number of optional elements found does not
            // match the number expected.
            if ("0".equals(count = get(message.getObjects(), 2))) {
                // ignore this message as this optional field is absent
                clear();
                return;
            }
        } else {
            count = null;
        }

        // Update stored data.
        if (isScdMismatch(schemaDefinitionPath) || isXPathMismatch(xpath) || isOffsetMismatch(offset)) {
            /*
             * if the current information relates to a different schema element from the stored
             * information then that stored information cannot be related to the new information
             * and so must be cleared.
             */

            // clear anything out that is no longer relevant
            clear();
            // record the new relevant scd path
            this.schemaDefinitionPath = schemaDefinitionPath;
        }
        // The first xpath and offset seen are kept. Later ones only ever trigger a reset, never an
        // overwrite.
        if (messagePath == null) {
            // record the message path if none is stored yet
            messagePath = xpath;
        }
        // keep the first offset recorded
        if (byteOffset == UNDEFINED_OFFSET) {
            byteOffset = offset;
        }
        if (count != null) {
            // if this was a count message then record the count
            this.count = count;
            // Argument 3 is stored as the expected count and is compared with the actual count in
            // get.
            countExpression = get(message.getObjects(), 3);
        } else if (isHelpfulMessage(key)) {
            // add this message to the set of messages, it may be helpful
            messages.add(message.getMessage());
        }
    }

    /**
     * This method will determine if a mesasge is helpful in identifying parsing errors.
     * <p>
     * If a message is not helpful in identifying parsing errors then it should be ignored for the
     * purposes or error tracing. This method checks whether a message should be ignored using its
     * key.
     *
     * @param key
     *            A key identifying a specific type of message.
     *
     * @return <code>true</code> if the message is helpful and should be used while <code>false</code> if
     *         it should be ignored.
     */
    private boolean isHelpfulMessage(String key) {
        /*
         * check the message with a key in the list of un-helpful messages and ignore those keys
         */
        final List<String> unhelpfulKeys = Arrays.asList(new String[] {"CTDP5020"});
        // Keys not in this list are all kept. Only CTDP5020 is dropped.
        return !unhelpfulKeys.contains(key);
    }
    /**
     * This method will determine if the offset specified by the message is different from the
     * already recorded offset.
     *
     * @param offset
     *            The offset in question.
     *
     * @return <code>true</code> if the offset specified is different from the already recorded
     *         offset or <code>false</code> if they are the same or no offset has been recorded.
     */
    private boolean isOffsetMismatch(long offset) {
        if (offset != UNDEFINED_OFFSET) {
            if (byteOffset != UNDEFINED_OFFSET) {
                if (offset != byteOffset) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isScdMismatch(String scd) {
        // After a clear the stored path is null, so any non-null scd counts as a mismatch and gets
        // recorded.
        return !scd.equals(schemaDefinitionPath);
    }

    private boolean isXPathMismatch(String xp) {
        if (xp != null) {
            if (messagePath != null) {
                if (!xp.equals(messagePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void warning(IDFDLTrace message) {
        // Do nothing.
    }

    @Override
    public String get() {
        if (schemaDefinitionPath == null) {
            // Nothing useful has been recorded.
            return null;
        }
        final StringBuilder sb = new StringBuilder();

        // \D on both sides matches the offset only as a whole number. For example offset 12
        // matches "at 12 bytes" but not "at 123 bytes". An offset at the very start or end of a
        // message is not matched.
        if (byteOffset == UNDEFINED_OFFSET || contains(Pattern.compile("\\D" + byteOffset + "\\D"), messages)) {
            // The value with which we are concerned is probably already in a message, don't
            // burden the user with it, just state the path of the field with which we are concerned.
            sb.append(MessageFormat.format(GHMessages.ErrorTracer_additionalInfo_1, new Object[] {messagePath, byteOffset}));
        } else {
            // Handle the special case of there being an offset.
            sb.append(MessageFormat.format(GHMessages.ErrorTracer_additionalInfo_2, new Object[] {messagePath, byteOffset}));
        }
        // Add all relevant messages to the output.
        for (String m : messages) {
            sb.append(MESSAGE_SEPERATOR).append(m);
        }
        // Finish by adding what schema definition path we are talking about.
        sb.append(MESSAGE_SEPERATOR);
        // The count-mismatch wording is used only when both values were recorded and differ as
        // strings.
        if (count == null || countExpression == null || count.equals(countExpression)) {
            sb.append(MessageFormat.format(GHMessages.ErrorTracer_fieldDefinedAt, new Object[] {schemaDefinitionPath}));
        } else {
            // In this case the number of occurrences did not match the expected count.
            sb.append(MessageFormat.format(GHMessages.ErrorTracer_numberOfOccurrences, new Object[] {count, countExpression, schemaDefinitionPath}));
        }
        return sb.toString();
    }

    private boolean contains(Pattern p, Iterable<String> messages) {
        // search over the messages for a message containing the provided value
        for (String m : messages) {
            if (p.matcher(m).find()) {
                // return true if we have a match
                return true;
            }
        }
        return false;
    }
}
