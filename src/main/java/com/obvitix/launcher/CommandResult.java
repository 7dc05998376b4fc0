/*
 * Bundles an exit code with standard and error output text; ShellCommands builds one for each run.
 */
package com.obvitix.launcher;

public class CommandResult {
	public int resultCode;
	public String output;
	public String errorOutput;

	public CommandResult(int resultCode, String output, String errorOutput) {
		this.resultCode = resultCode;
		this.output = output;
		this.errorOutput = errorOutput;
	}
}
