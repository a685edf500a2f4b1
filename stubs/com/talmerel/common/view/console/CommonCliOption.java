/*
 * Stand-in for the maker's common library (com.talmerel.common), which is not available: the
 * interface of one command-line option, as LiteCliOption implements it.
 */
package com.talmerel.common.view.console;

public interface CommonCliOption {

    String getShortOptionName();

    String getLongOptionName();

    String getExampleCommand();

    boolean hasArg();

    boolean hasOptionalArg();

    String getDescription();

    Class getTypeClass();
}
