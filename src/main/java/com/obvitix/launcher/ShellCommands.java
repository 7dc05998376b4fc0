package com.obvitix.launcher;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellCommands {

	public static CommandResult runCommand(String command, boolean runAsRoot, boolean saveOutput) {
		return runCommand(new String[] { command }, runAsRoot, saveOutput);
	}

	// Runs the commands in a su or sh shell; the result code is -1 when running them failed.
	public static CommandResult runCommand(String[] command, boolean runAsRoot, boolean saveOutput) {
		int exitCode = -1;

		// A null or empty array starts no shell and returns code -1 with null outputs.
		if (command == null || command.length == 0) {
			return new CommandResult(exitCode, null, null);
		}

		Process process = null;

		DataOutputStream os = null;

		BufferedReader outputReader = null;

		BufferedReader errorReader = null;

		StringBuilder output = null;

		StringBuilder errorOutput = null;

		try {
			// runAsRoot chooses su over sh; both read commands from standard input.
			process = Runtime.getRuntime().exec(runAsRoot ? "su" : "sh");

			os = new DataOutputStream(process.getOutputStream());

			for (String singleCommand : command) {
				// Null entries are skipped; each command is newline-terminated and flushed so the
				// shell reads it at once.
				if (singleCommand == null) {
					continue;
				}
				os.write(singleCommand.getBytes());
				os.writeBytes("\n");
				os.flush();
			}
			// Sending exit ends the shell so waitFor can return.
			os.writeBytes("exit\n");
			os.flush();

			// Both outputs are read to their end before waitFor, the error output on a thread of its
			// own, so the shell never waits on a full pipe. Lines are joined without separators;
			// both outputs stay null when saveOutput is false.
			final StringBuilder outputText = new StringBuilder();
			final StringBuilder errorText = new StringBuilder();

			outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			final BufferedReader errorLines = errorReader;
			Thread errorThread = new Thread() {
				@Override
				public void run() {
					try {
						String lineString;
						while ((lineString = errorLines.readLine()) != null) {
							errorText.append(lineString);
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			};
			errorThread.start();
			String lineString;
			while ((lineString = outputReader.readLine()) != null) {
				outputText.append(lineString);
			}
			errorThread.join();
			exitCode = process.waitFor();
			if (saveOutput) {
				output = outputText;
				errorOutput = errorText;
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			exitCode = -1;
		} catch (Exception ex) {
			ex.printStackTrace();
			exitCode = -1;
		} finally {
			// Close failures are only logged; the process is destroyed regardless.
			try {
				if (os != null)
					os.close();
				if (outputReader != null)
					outputReader.close();
				if (errorReader != null)
					errorReader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}

		return new CommandResult(exitCode, output == null ? null : output.toString(), errorOutput == null ? null : errorOutput.toString());
	}

}
