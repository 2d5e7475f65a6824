/*
 * Fallback naming strategy with no responsible type, used for any entity class that has no
 * specific strategy. It converts the candidate to a valid name and relies on NamingService for
 * reserved and used checks and for making a unique name.
 */
package com.ur.lang.naming;

import com.ur.lang.EqualsUtil;

import javax.inject.Inject;

public class GenericNamingStrategy extends NamingStrategy {

    private final NamingService namingService;

    @Inject
    public GenericNamingStrategy(NamingService namingService) {
        // A null responsible type marks this as the generic strategy.
        super(null);
        this.namingService = namingService;
    }

    @Override
    public void setName(NamedEntity entity, String nameCandidate) {
        nameCandidate = convertToValidName(nameCandidate);
        // Nothing changes only when the converted name equals the current one and is not reserved;
        // otherwise an unused name is set directly and a used one is made unique first.
        if (!EqualsUtil.equals(entity.getName(), nameCandidate) || namingService.isReservedName(nameCandidate)) {
            if (!namingService.isNameUsed(entity.getClass(), nameCandidate)) {
                entity.setName(nameCandidate);
            } else {
                String correctedName = namingService.makeUniqueName(entity.getClass(), nameCandidate);
                entity.setName(correctedName);
            }
        }
    }
}
