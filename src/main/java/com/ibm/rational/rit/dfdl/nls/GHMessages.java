/*
 * Supplies localized message texts: when the class is first loaded, Eclipse NLS fills each public
 * static String field from the bundle named by BUNDLE_NAME.
 */
package com.ibm.rational.rit.dfdl.nls;

import org.eclipse.osgi.util.NLS;

/**
 * Supports internationalization of the messages.
 */
public class GHMessages extends NLS {
    /**
     * Base name of the resource bundle, which NLS resolves to a properties file on the classpath.
     */
    private static final String BUNDLE_NAME = "com.ibm.rational.rit.dfdl.nls.GHMessages"; //$NON-NLS-1$

    /**
     * NLS assigns each bundle entry to the field with the same name, so renaming a field requires
     * renaming its key.
     */
    public static String CollapseErrorHandler_ErrorAtPath;
    public static String CollapseErrorHandler_WarningAtPath;
    public static String DFDLContentExpander_NoMessageSchema;
    public static String DFDLContentExpander_NoRootElementName;
    public static String DFDLContentExpander_NoRootElementNameSpace;
    public static String DFDLContentExpander_NoSchema;
    public static String DFDLContentExpander_ParseFaile;
    public static String DFDLContentExpander_ParseFailUnknownRootElement;
    public static String DFDLContentExpander_refreshSchema;
    public static String DFDLContentExpander_SerializeFailAtPath;
    public static String DFDLContentExpander_SerializeUnknownObject;
    public static String DFDLSchemaProvider_dfdlSchemaParsingFailed;
    public static String ErrorTracer_additionalInfo_1;
    public static String ErrorTracer_additionalInfo_2;
    public static String ErrorTracer_fieldDefinedAt;
    public static String ErrorTracer_numberOfOccurrences;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, GHMessages.class);
    }

    /**
     * The class is used only through its static fields, so no instances are created.
     */
    private GHMessages() {
    }
}
