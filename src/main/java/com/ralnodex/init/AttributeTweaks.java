package com.ralnodex.init;

import java.lang.reflect.Field;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/**
 * Raises the upper bound of the shared max-health attribute by reflection, so the change applies
 * to every entity using that attribute.
 */
public class AttributeTweaks {
    public static void expandMaxHealth() {
        try {
            // Get the Attributes.MAX_HEALTH attribute
            RangedAttribute maxHealth = (RangedAttribute) Attributes.f_22276_;

            // Use reflection to access the private maxValue field
            Field maxValueField = RangedAttribute.class.getDeclaredField("maxValue");
            // The field is private, so without this the set below throws IllegalAccessException.
            maxValueField.setAccessible(true);

            // Set the new max health value
            maxValueField.set(maxHealth, 1000000D); // Set to a high value
            System.out.println("Max health attribute has been expanded.");
        } catch (Exception e) {
            // Any failure, including a missing field or a failed cast, is only logged and leaves
            // the bound unchanged.
            e.printStackTrace();
            System.out.println("Max health attribute has not been expanded.");
        }
    }
}
