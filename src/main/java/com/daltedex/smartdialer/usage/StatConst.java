package com.daltedex.smartdialer.usage;

/**
 * Statistic paths.
 */
public class StatConst {
    public static final String MATRIX_PATH = "path_matrix_wallpaper";
}
