/*
 * Holds a power unit's ID, power-unit ID, name, archived flag and a list of its plugs. The list
 * starts empty and getPlugs hands out the same list each time, so callers fill and edit it in
 * place. The three-argument constructor stores -1 as the ID.
 */
package za.co.quanovex.aquatronica;

import java.util.ArrayList;
import java.util.List;

public class RawPowerunit
{
   private int mID, mPowerunitID;
   private String mName;
   private boolean mArchived;
   private List<RawPlug> mPlugs;

   
   public RawPowerunit(int pID, int pPowerunitID, String pName, boolean pArchived)
   {
      mID = pID;
      mPowerunitID = pPowerunitID;
      mName = pName;
      mArchived = pArchived;
      mPlugs = new ArrayList<RawPlug>();
   }

   
   public RawPowerunit(int pPowerUnitID, String pPowerunitName, boolean pArchived)
   {
      this(-1, pPowerUnitID, pPowerunitName, pArchived);
   }
   

   public int getID()
   {
      return mID;
   }

   
   public int getPowerunitID()
   {
      return mPowerunitID;
   }

   
   public String getName()
   {
      return mName;
   }
   
   
   public boolean isArchived()
   {
      return mArchived;
   }
   
   
   public List<RawPlug> getPlugs()
   {
      return mPlugs;
   }

   
   /**
    * Only the power-unit ID is compared, so two units with the same power-unit ID are equal even
    * when their ID, name, archived flag or plugs differ.
    */
   @Override
   public boolean equals(Object pObject)
   {
      return (pObject != null) &&
             (pObject instanceof RawPowerunit) &&
             (getPowerunitID() == ((RawPowerunit)pObject).getPowerunitID());
   }


   public void setName(String pName)
   {
      mName = pName;
   }
}
