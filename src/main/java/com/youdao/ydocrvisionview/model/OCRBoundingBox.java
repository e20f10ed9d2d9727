package com.youdao.ydocrvisionview.model;

/**
 * A box of the OCR result in image pixels. The service writes it as "x,y,width,height"; a string
 * that does not parse leaves every value 0. setExpansion grows the box by that many pixels on
 * each side (keeping x and y at 0 or more).
 */
public class OCRBoundingBox {
    private int x;
    private int y;
    private int width;
    private int height;

    public OCRBoundingBox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public OCRBoundingBox(String boundingBox) {
        if (boundingBox == null) {
            return;
        }
        String[] parts = boundingBox.split(",");
        if (parts.length < 4) {
            return;
        }
        try {
            x = Math.round(Float.parseFloat(parts[0].trim()));
            y = Math.round(Float.parseFloat(parts[1].trim()));
            width = Math.round(Float.parseFloat(parts[2].trim()));
            height = Math.round(Float.parseFloat(parts[3].trim()));
        } catch (NumberFormatException e) {
            x = y = width = height = 0;
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setExpansion(int expansion) {
        int left = Math.max(0, x - expansion);
        int top = Math.max(0, y - expansion);
        width = width + (x - left) + expansion;
        height = height + (y - top) + expansion;
        x = left;
        y = top;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OCRBoundingBox)) {
            return false;
        }
        OCRBoundingBox b = (OCRBoundingBox) o;
        return x == b.x && y == b.y && width == b.width && height == b.height;
    }

    @Override
    public int hashCode() {
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + width + "," + height;
    }
}
