package com.talmerel.lite.exitcode;

/**
 * This class enumerates the valid exit codes possible for running Globalyzer CLI.
 * Any failures should have the exit code/failure condition documented here.
 */
public enum ExitCode { 
  //exit normal
  EXIT_NORMAL(0),
  
  //critical errors
  NULL_POINTER_EXCEPTION(1),
  
  //fatal configuration errors
  NO_PATH_TO_XML_FILE(10),
  DUPLICATE_PARAMETER_IN_XML(11),
  XML_PARAMETER_BLANK(12),
  XML_INVALID_PARAMETER(13),
  UNABLE_TO_READ_SCHEMA(14),
  
  
  //interaction with Globalyzer server
  GLOBALYZER_API_REPORT_TYPE_NOT_MATCHED(30),
  GLOBALYZER_API_EXCEPTION(31),
  GLOBALYZER_CLIENT_SERVER_MISMATCH(32),
  
  //input errors
  IMPROPER_INPUT(51),
  INVALID_COMMANDS(52),
  PROJECT_PATH_DOES_NOT_EXIST(53),
  ATTEMPT_TO_READ_RC_FILE_FAILED(54),
  
  //internal Globalyzer errors
  SCAN_FAILED(60), 
  
  
  /**
   * Upper bound of the set; every code stays within 0-127, inside the 8-bit range a process exit
   * status can carry.
   */
  EXIT_MAX(127);

  /**
   * Callers should read this through getExitCode rather than the field itself.
   */
  final int m_exitCode;
  
  private ExitCode(int exitCode) {
  	m_exitCode = exitCode;
  }
  
  /**
   * This function is to be called rather than directly using the constant value.
   * @return The numeric exit code.
   */
  public int getExitCode() {
  	return m_exitCode;
  }
}
