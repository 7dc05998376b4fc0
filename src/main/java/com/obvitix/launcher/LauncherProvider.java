package com.obvitix.launcher;
public class LauncherProvider { static int cellCountX = 4; static int cellCountY = 4; }
