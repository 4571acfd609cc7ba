/*
 * Holds a sensor's ID, name, discrete flag, alert-notification flag and archived flag, plus a
 * separate new name that starts as null. The shorter constructors store -1 as the ID, and the
 * name-only one also sets all three flags false. Name, new name and discrete flag can be changed
 * later, while the ID, notify and archived flags stay fixed.
 */
package za.co.quanovex.aquatronica;

public class RawSensor
{
   private int mID;
   private String mName, mNewName;
   private boolean mNotifyOnAlert, mDiscrete, mArchived;
   

   /**
    * @param pDiscrete true = Status (Discrete sensor),
    *                  false = level (Analogous value)
    */
   public RawSensor(int pID, String pName, boolean pDiscrete, boolean pNotifyOnAlert, boolean pArchived)
   {
      mID = pID;
      mName = pName;
      mDiscrete = pDiscrete;
      mNotifyOnAlert = pNotifyOnAlert;
      // Stays null until setNewName is called, and getNewName returns it as stored.
      mNewName = null;
      mArchived = pArchived;
   }
   

   /**
    * @param pDiscrete true = Status (Discrete sensor),
    *                  false = level (Analogous value)
    */
   public RawSensor(String pName, boolean pDiscrete, boolean pNotifyOnAlert, boolean pArchived)
   {
      this(-1, pName, pDiscrete, pNotifyOnAlert, pArchived);
   }
   

   public RawSensor(String pName)
   {
      this(-1, pName, false, false, false);
   }
   

   public int getID()
   {
      return mID;
   }

   
   public String getName()
   {
      return mName;
   }

   
   /**
    * true = Status (Discrete sensor)
    * false = level (Analogous value)
    */
   public boolean isDiscrete()
   {
      return mDiscrete;
   }

   
   public boolean isNotifyOnAlert()
   {
      return mNotifyOnAlert;
   }

   
   public boolean isArchived()
   {
      return mArchived;
   }

   
   @Override
   public boolean equals(Object pObject)
   {
      // Only names are compared, case-sensitively through String.equals, so sensors with the same
      // name are equal whatever their IDs or flags.
      return (pObject != null) &&
             (pObject instanceof RawSensor) &&
             (((RawSensor)pObject).getName().equals(getName()));
   }


   public void setNewName(String pNewName)
   {
      mNewName = pNewName;
   }


   /**
    * Lets the status-or-level choice be changed after construction.
    */
   public void setDiscrete(boolean pDiscrete)
   {
      mDiscrete = pDiscrete;
   }


   public String getNewName()
   {
      return mNewName;
   }


   public void setName(String pName)
   {
      mName = pName;
   }
}
