/*
 * Holds a plug's ID, plug ID, owning raw power-unit ID and name, and only the name can change
 * after construction. The three-argument constructor stores -1 as the ID.
 */
package za.co.quanovex.aquatronica;

public class RawPlug
{
   private int mID, mPlugID, mRawPowerunitID;
   private String mName;

   
   public RawPlug(int pID, int pPlugID, int pRawPowerunitID, String pName)
   {
      mID = pID;
      mPlugID = pPlugID;
      mRawPowerunitID = pRawPowerunitID;
      mName = pName;
   }

   
   public RawPlug(int pPlugID, int pRawPowerunitID, String pName)
   {
      this(-1, pPlugID, pRawPowerunitID, pName);
   }
   

   public int getID()
   {
      return mID;
   }

   
   public int getPlugID()
   {
      return mPlugID;
   }

   
   public int getRawPowerunitID()
   {
      return mRawPowerunitID;
   }

   
   public String getName()
   {
      return mName;
   }

   
   public void setName(String pName)
   {
      mName = pName;
   }
}
