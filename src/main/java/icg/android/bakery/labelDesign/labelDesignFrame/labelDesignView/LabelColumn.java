/*
 * One grid column given by index and its left and right pixel edges; width is right minus left,
 * and the optional width text defaults to empty.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

public class LabelColumn {
    public String sWidth = "";

  public int index;
  public int left;
  public int right;

  public LabelColumn(int index, int left, int right) {
    this.index = index;
    this.left = left;
    this.right = right;
  }

  public LabelColumn(int index, int left, int right, String sWidth) {
      this.index = index;
      this.left = left;
      this.right = right;
      this.sWidth = sWidth;
  }

  public int getWidth() {
    return right - left;
  }
}
