/**
 * Holds a menu label; the constructor keeps only the label text.
 */
class MenuItem{
  String text;

  static int createdCount=0;

  public MenuItem(String labelText,int energyCost,int delayMsec){
    this.text=labelText;
  }

}
