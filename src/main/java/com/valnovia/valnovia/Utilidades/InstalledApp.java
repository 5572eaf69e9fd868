package com.valnovia.valnovia.Utilidades;

import android.graphics.drawable.Drawable;

public class InstalledApp {
    public String title = "";
    public String subtitle = "";
    public String summary = "";
    public Drawable icon;
    public int position = 0;
    public int order = 0;
}
